/*
 * Keeps ordered pattern-to-Command pairs and maps recognised text to the first pair that matches;
 * BACK and CONFIRM pairs are registered on construction.
 */
package com.lenovo.carvoiceassistant.solution;

import com.lenovo.carvoiceassistant.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommandPairManager {
	public static final int MIN_VOLUME = 30;
	List<CommandPair> pairs = new ArrayList<CommandPair>();

	public CommandPairManager() {
		addCommandPair(new String[] { "^返回$", "^取消$" }, new Command(Command.BACK));
		addCommandPair(new String[] { "^确定$", "^确认$" }, new Command(Command.CONFIRM));
	}

	public Command getCommand(String text) {
		Command command = null;

		// The first match wins, which is why the UNKNOWN pair is kept last. The stored Command
		// itself is returned, so setting text on it changes it for later lookups too.
		for (CommandPair pair : pairs) {
			if (Util.find(pair.patterns, text)) {
				command = pair.command;
				break;
			}
		}

		return command;
	}

	public void addCommandPair(String[] commandPatterns, Command command) {
		CommandPair unknownCommand = null;

		// Takes UNKNOWN pairs out so the new pair can go before them; only the last one found is
		// added back.
		for (Iterator<CommandPair> iter = pairs.iterator(); iter.hasNext();) {
			CommandPair cp = iter.next();
			if (cp.command.getDEF() == Command.UNKNOWN) {
				unknownCommand = cp;
				iter.remove();
			}
		}

		pairs.add(new CommandPair(commandPatterns, command));

		// 未知命令始终放在最后，只在其他命令都不匹配时才生效
		if (unknownCommand != null) {
			pairs.add(unknownCommand);
		}
	}
}
