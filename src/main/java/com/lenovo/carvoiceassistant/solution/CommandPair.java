/*
 * Links a set of text patterns to the Command they select.
 */
package com.lenovo.carvoiceassistant.solution;

public class CommandPair {

	public static final String[] UNKNOWN_PATTERN = null;
    public CharSequence[] patterns;
    
    Command command = null;

	public CommandPair(String[] commandPatterns, Command command) {
		patterns = commandPatterns;
		this.command = command;
	}
}
