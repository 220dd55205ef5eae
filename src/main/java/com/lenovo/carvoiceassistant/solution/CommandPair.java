package com.lenovo.carvoiceassistant.solution;

/**
 * Links a set of patterns to the Command returned when one of them matches the recognised text.
 */
public class CommandPair {

	public static final String[] UNKONW_PATTERN = null;
    public CharSequence[] parterns;
    
    Command command = null;

	public CommandPair(String[] commandPatterns, Command intent) {
		parterns = commandPatterns;
		this.command = intent;
	}
}
