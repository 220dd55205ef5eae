package com.lenovo.carvoiceassistant.solution;

import com.lenovo.carvoiceassistant.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Pairs are tried in order and the first match wins. The default BACK and CONFIRM patterns use ^
 * and $ so only the whole utterance matches.
 */
public class CommandPairManager {
	public static final int MIN_VOLUME = 30;
	List<CommandPair> pairs = new ArrayList<CommandPair>();

	public CommandPairManager() {
		addCommandPair(new String[] { "^返回$", "^取消$" }, new Command(Command.BACK));
		addCommandPair(new String[] { "^确定$", "^确认$" }, new Command(Command.CONFIRM));
	}

	public Command getCommand(String text) {
		Command intent = null;

		for (CommandPair pair : pairs) {
			if (Util.find(pair.parterns, text)) {
				intent = pair.command;
				break;
			}
		}

		return intent;
	}

	public void addCommandPair(String[] commandPatterns, Command intent) {
		CommandPair unknowCommand = null;

		// Every UNKNOWN pair is removed, but only the last one found is put back, after the new
		// pair.
		for (Iterator<CommandPair> iter = pairs.iterator(); iter.hasNext();) {
			CommandPair cp = iter.next();
			if (cp.command.getDEF() == Command.UNKNOWN) {
				unknowCommand = cp;
				iter.remove();
			}
		}

		pairs.add(new CommandPair(commandPatterns, intent));

		// 未知命令始终放在最后，只在其他命令都不匹配时才生效
		if (unknowCommand != null) {
			pairs.add(unknowCommand);
		}
	}
}
