/*
 * Runs a plugin-management command on Bukkit. It lists the loaded plugins, passes control to the
 * help, reload and update subcommands, and offers tab completion; with no recognised subcommand it
 * shows a help screen that differs for console, admin players and other players. Its command name,
 * alias, description and every text it shows are read from the static strings table, which the
 * static initializer fills once by decrypting pieces taken from a stack frame's file name. Each
 * lookup in strings goes through the intConstants2 table, so that table must be built before
 * anything else.
 */
package com.evvalia.core.platform.bukkit.commands;

import com.evvalia.core.platform.bukkit.commands.subcommand.HelpCommand;
import com.evvalia.core.platform.bukkit.commands.subcommand.ReloadCommand;
import com.evvalia.core.platform.bukkit.commands.subcommand.UpdateCommand;
import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.platform.bukkit.BukkitPluginLoader;
import com.evvalia.plugins.platform.bukkit.command.BukkitCommand;
import com.evvalia.plugins.platform.bukkit.command.BukkitSender;
import com.evvalia.plugins.platform.bukkit.resources.chatty.json.FormattedMessage;
import com.evvalia.plugins.platform.bukkit.resources.chatty.json.JsonMessagePart;
import com.evvalia.plugins.platform.bukkit.resources.chatty.json.MessagePart;
import com.evvalia.resources.strings.StringUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LeafCommand extends BukkitCommand
{
	/**
	 * Pieces passed to the decrypt helpers as inputs and keys; initStrings sets it to null once
	 * strings is filled, so it is only readable during class initialization.
	 */
	private static String[] t_sourceParts;
	/**
	 * Fixed list of the three subcommands that executor searches by name; Arrays.asList gives a
	 * fixed-size list.
	 */
	private static final List<BukkitCommand> subCommands;
	/**
	 * Table of small integers used as indexes into strings and t_sourceParts, as argument counts
	 * and as flags; it must be filled before any other static step runs.
	 */
	private static int[] intConstants2;
	/**
	 * Decrypted texts, looked up as strings[intConstants2[k]]; an entry is null when its
	 * decryption threw, because the helpers return null on failure.
	 */
	private static String[] strings;

	public LeafCommand()
	{
		// Reads strings during construction, so the static initializer must already have run,
		// which the JVM ensures before any constructor body.
		super(strings[intConstants2[0]], new String[] { strings[intConstants2[1]] });
		// intConstants2[1] is " ".length(), which is 1, so the command is always marked as usable
		// from the console.
		this.console = (intConstants2[1] != 0);
		this.setDescription(strings[intConstants2[2]]);
	}

	private static boolean isNotNull(final Object value) {
		return value != null;
	}

	// The encrypted string parts are taken from this class's source file name.
	private static void initSourceParts()
	{
		String fullPath = new Exception().getStackTrace()[intConstants2[0]].getFileName();
		t_sourceParts = fullPath.substring(fullPath.indexOf("") + intConstants2[1], fullPath.lastIndexOf("")).split("");
	}

	private static void initIntConstants2() {
		intConstants2 = new int[43];
		intConstants2[0] = (0x9E ^ 0x8F ^ (0xFF ^ 0xBF)) & (50 + 187 - 84 + 64 ^ 38 + 72 - 96 + 122 ^ -" ".length());
		intConstants2[1] = " ".length();
		intConstants2[2] = "  ".length();
		intConstants2[3] = "   ".length();
		intConstants2[4] = 0xBF ^ 0xBB;
		intConstants2[5] = 0xBE ^ 0xBB;
		intConstants2[6] = 0x9F ^ 0x99;
		intConstants2[7] = 0x51 ^ 0x56;
		intConstants2[8] = 0x99 ^ 0xB1 ^ (0xE7 ^ 0xC7);
		intConstants2[9] = 0x20 ^ 0x29;
		intConstants2[10] = 0xC6 ^ 0x95 ^ (0x3C ^ 0x65);
		intConstants2[11] = 0x70 ^ 0x7B;
		intConstants2[12] = 0x48 ^ 0x44;
		intConstants2[13] = 0xB8 ^ 0xB5;
		intConstants2[14] = 0x39 ^ 0x37;
		intConstants2[15] = 116 + 181 - 250 + 136 ^ 148 + 28 - 24 + 32;
		intConstants2[16] = 0x1B ^ 0xB;
		intConstants2[17] = 0x64 ^ 0x7D ^ (0x8A ^ 0x82);
		intConstants2[18] = 0xFB ^ 0xAB ^ (0x42 ^ 0);
		intConstants2[19] = 0x7C ^ 0x48 ^ (0x18 ^ 0x3F);
		intConstants2[20] = 0x88 ^ 0x9C;
		intConstants2[21] = 0x3D ^ 0x28;
		intConstants2[22] = 52 + 28 - -37 + 11 ^ 50 + 123 - 166 + 143;
		intConstants2[23] = 0xE ^ 0x19;
		intConstants2[24] = 0xB ^ 0x2B ^ (0x88 ^ 0xB0);
		intConstants2[25] = 150 + 98 - 197 + 100 ^ 23 + 62 - 36 + 93;
		intConstants2[26] = 0x1C ^ 6;
		intConstants2[27] = 0xF0 ^ 0x85 ^ (0x35 ^ 0x5B);
		intConstants2[28] = 0xDB ^ 0xC7;
		intConstants2[29] = 162 + 46 - 65 + 47 ^ 107 + 36 - 3 + 23;
		intConstants2[30] = 0x10 ^ 0xE;
		intConstants2[31] = 12 + 72 - 17 + 62 ^ 3 + 44 - 23 + 134;
		intConstants2[32] = 0xE0 ^ 0xC0;
		intConstants2[33] = 0x1C ^ 0x3D;
		intConstants2[34] = 3 + 24 - 14 + 129 ^ 161 + 152 - 253 + 112;
		intConstants2[35] = 0x54 ^ 0x4C ^ (0x13 ^ 0x28);
		intConstants2[36] = 0xBE ^ 0x9A;
		intConstants2[37] = 0x7A ^ 0x5F;
		intConstants2[38] = 0xBB ^ 0x9D;
		intConstants2[39] = 0xA4 ^ 0x83;
		intConstants2[40] = 0x54 ^ 0x1C ^ (4 ^ 0x64);
		intConstants2[41] = 0xB0 ^ 0x99;
		intConstants2[42] = 0x50 ^ 0x7A;
	}

	private static boolean intEquals(final int left, final int right) {
		return left == right;
	}

	private static boolean isLessThan2(final int left, final int right) {
		return left < right;
	}

	/**
	 * Hashes the password, uses the digest bytes as the secret key and decrypts the Base64-decoded
	 * input, returning the UTF-8 text; any exception is printed and null is returned rather than
	 * thrown.
	 */
	private static String decryptDigestKeyed(final String input, final String password) {
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			byte[] hashedKey = digest.digest(password.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec key = new SecretKeySpec(hashedKey, "");
			Cipher cipher = Cipher.getInstance("");
			// intConstants2[2] is "  ".length(), which is 2, the value of Cipher.DECRYPT_MODE.
			cipher.init(intConstants2[2], key);
			byte[] base64 = input.getBytes(StandardCharsets.UTF_8);
			byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(base64));
			return new String(decryptedBytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<String> tabComplete()
	{
		List<String> completions = new ArrayList<String>();

		// A player without admin permission gets an empty list, while console senders skip this
		// check entirely.
		if (isNonZero(this.sender.isPlayer() ? 1 : 0) && isZero(getProfile(this.player).hasAdminPermission() ? 1 : 0)) {
			return completions;
		}

		// Exactly one argument typed: suggest the four fixed subcommand names.
		if (intEquals(this.args.length, intConstants2[1]))
		{
			completions.add(strings[intConstants2[32]]);

			completions.add(strings[intConstants2[33]]);

			completions.add(strings[intConstants2[34]]);

			completions.add(strings[intConstants2[35]]);

			if (((0x79 ^ 0x72) & ~(3 ^ 8)) > (0x1D ^ 0x19)) {
				return null;
			}
		}
		else if (isAtLeast(this.args.length, intConstants2[2]))
		{
			// Names are compared by the hash code of their upper-cased form, which makes the match
			// case-insensitive.
			String arg = this.args[intConstants2[0]];
			// If the first argument matches neither strings[36] nor strings[37], only a match with
			// strings[38] adds suggestions (strings[39] plus plugin names); otherwise the list is
			// returned empty.
			if (isZero(Integer.valueOf(strings[intConstants2[36]].toUpperCase().hashCode()).equals(arg.toUpperCase().hashCode()) ? 1 : 0)) {
				if (!isNonZero(Integer.valueOf(strings[intConstants2[37]].toUpperCase().hashCode()).equals(arg.toUpperCase().hashCode()) ? 1 : 0)) {
					if (isNonZero(Integer.valueOf(strings[intConstants2[38]].toUpperCase().hashCode()).equals(arg.toUpperCase().hashCode()) ? 1 : 0)) {
						completions.add(strings[intConstants2[39]]);

						completions.addAll(PluginLoader.getPlugins().keySet());
					}

					return completions;
				}
			}

			// Reached when the first argument matches strings[36] or strings[37]: suggest the
			// names of all loaded plugins.
			completions.addAll(PluginLoader.getPlugins().keySet());

			if (-" ".length() >= " ".length()) {
				return null;
			}
		}

		return completions;
	}

	private static boolean isAtLeast(final int length, final int compareTo) {
		return length >= compareTo;
	}

	/**
	 * The boolean checks in this class convert each condition to 1 or 0 and test it with these
	 * helpers, so isNonZero(x ? 1 : 0) is the same as x.
	 */
	private static boolean isNonZero(final int n) {
		return n != 0;
	}

	private static boolean isZero(final int n) {
		return n == 0;
	}

	/**
	 * Base64-decodes the input to UTF-8 text, then XORs each character with the password character
	 * at the same position, cycling the password; with a 3-character password, input index 4 uses
	 * pw[4 % 3] = pw[1]. An empty password makes the modulo divide by zero as soon as the input
	 * holds any character.
	 */
	private static String decryptXor(String input, final String password) {
		input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder decrypted = new StringBuilder();
		final char[] pw = password.toCharArray();
		int pw_index = intConstants2[0];
		final char[] charArray;
		final int length = (charArray = input.toCharArray()).length;
		int i = intConstants2[0];
		while (isLessThan2(i, length)) {
			final char c = charArray[i];
			decrypted.append((char)(c ^ pw[pw_index % pw.length]));
			"".length();
			++pw_index;
			++i;
			"".length(); if (null != null) {
				return null;
			}
		}
		return String.valueOf(decrypted);
	}

	/**
	 * Works like decryptDigestKeyed, but uses DES with a key cut from the digest to the length in
	 * intConstants2[8]; Arrays.copyOf pads with zero bytes if the digest is shorter.
	 */
	private static String decryptDes3(final String input, final String password) {
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			byte[] hashedKey = digest.digest(password.getBytes(StandardCharsets.UTF_8));
			byte[] desKey = Arrays.copyOf(hashedKey, intConstants2[8]);
			SecretKeySpec key = new SecretKeySpec(desKey, "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intConstants2[2], key);
			byte[] base64 = input.getBytes(StandardCharsets.UTF_8);
			byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(base64));
			return new String(decryptedBytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean executor(final BukkitSender sender, final String command, final String[] args)
	{
		// Dispatch needs at least one argument and a sender that is either not a player or has
		// admin permission; anything else falls through to the help screen below.
		if ((!isNonZero(sender.isPlayer() ? 1 : 0) || isNonZero(sender.getCacheUser().hasAdminPermission() ? 1 : 0)) && isAtLeast(args.length, intConstants2[1]))
		{
			String subCommandName = args[intConstants2[0]];
			// The listing subcommand sends header lines, the plugin count, one name-and-version
			// line per plugin and a closing line.
			if (isNonZero(Integer.valueOf(strings[intConstants2[3]].toUpperCase().hashCode()).equals(subCommandName.toUpperCase().hashCode()) ? 1 : 0))
			{
				sender.sendMessage(strings[intConstants2[4]]);

				sender.sendMessage(strings[intConstants2[5]] + PluginLoader.getPlugins().size() + strings[intConstants2[6]]);

				sender.sendMessage(strings[intConstants2[7]]);

				PluginLoader.getPlugins().values().forEach(plugin -> {
					// Each loaded plugin is cast to BukkitPluginLoader, so a plugin of any other
					// type would throw ClassCastException here.
					BukkitPluginLoader loader = (BukkitPluginLoader)plugin;
					sender.sendMessage(strings[intConstants2[40]] + loader.getName() + strings[intConstants2[41]] + loader.getVersion());
				});

				sender.sendMessage(strings[intConstants2[8]]);

				return intConstants2[0] != 0;
			}

			String[] arguments;
			if (isAtLeast(args.length, intConstants2[2])) {
				// With two or more arguments, every argument after the first is joined by getArgs
				// and split again on strings[9]; with exactly one, the subcommand gets an empty
				// array.
				arguments = getArgs(args, intConstants2[1]).split(strings[intConstants2[9]]);
				if ("   ".length() <= 0) {
					return ((0x65 ^ 0x61) & ~(0x56 ^ 0x52) & 1) != 0;
				}
			} else {
				arguments = new String[intConstants2[0]];
			}
			// Finds the first subcommand whose name equals the first argument, ignoring case; null
			// when none matches, in which case the help screen is shown.
			final BukkitCommand subCommand = subCommands.stream().filter(cmds -> {
				String name = cmds.getName();
				return args[intConstants2[0]].toUpperCase().equals(name.toUpperCase());
			}).findFirst().orElse(null);

			if (isNotNull(subCommand))
			{
				// Runs the subcommand with the underlying Bukkit sender and its own name in place
				// of what the user typed.
				subCommand.execute(sender.getCommandSender(), subCommand.getName(), arguments);

				return intConstants2[0] != 0;
			}
		}

		sender.sendMessage(strings[intConstants2[10]]);
		for (String line : new String[] { strings[intConstants2[11]], strings[intConstants2[12]] }) {
			// Each line is wrapped in a one-element list, so exactly one centred message is sent
			// per line.
			Arrays.asList(line).forEach(s -> sender.sendMessage(StringUtils.getCentralize(s)));
		}

		// Console senders get the plain help from HelpCommand, because the clickable JSON messages
		// below are sent to this.player.
		if (isZero(sender.isPlayer() ? 1 : 0))
		{
			new HelpCommand().execute(sender.getCommandSender(), strings[intConstants2[13]], new String[intConstants2[0]]);

			if (((0xC2 ^ 0x9D) & ~(0x21 ^ 0x7E)) > ((0x3B ^ 0x5A) & ~(0x64 ^ 5))) {
				return ((0x66 ^ 0x62) & ~(0x1F ^ 0x1B) & 1) != 0;
			}
		}
		else if (isNonZero(sender.getCacheUser().hasAdminPermission() ? 1 : 0))
		{
			// Admin help: three placeholders in the centred template are replaced with clickable
			// parts that each run a command and show a tooltip; the first tooltip also lists the
			// loaded plugins' names.
			FormattedMessage message = new FormattedMessage(StringUtils.getCentralize(strings[intConstants2[14]]));
			message.replace(strings[intConstants2[15]], new MessagePart[] {
				new JsonMessagePart(strings[intConstants2[16]]).command(strings[intConstants2[17]]).tooltip(Arrays.asList(new String[] {
					strings[intConstants2[18]] + StringUtils.getStringOfList(PluginLoader.getPlugins().keySet().toArray()) }))
			});

			message.replace(strings[intConstants2[19]], new MessagePart[] {
				new JsonMessagePart(strings[intConstants2[20]]).command(strings[intConstants2[21]]).tooltip(Arrays.asList(new String[] {
					strings[intConstants2[22]] }))
			});

			message.replace(strings[intConstants2[23]], new MessagePart[] {
				new JsonMessagePart(strings[intConstants2[24]]).command(strings[intConstants2[25]]).tooltip(Arrays.asList(new String[] {
					strings[intConstants2[26]] }))
			});

			message.send(this.player);

			if (((0x25 ^ 0x6C) & ~(0x7C ^ 0x35) ^ (0xB9 ^ 0xBD)) < -" ".length()) {
				return ((171 + 62 - 41 + 12 ^ 98 + 71 - 86 + 48) & (0xE9 ^ 0xBD ^ (0x58 ^ 0x43) ^ -" ".length()) & 1) != 0;
			}
		}
		else
		{
			// Non-admin players get one hover-only part, with no command, whose tooltip lists the
			// loaded plugins.
			FormattedMessage message = new FormattedMessage(StringUtils.getCentralize(strings[intConstants2[27]]));
			message.replace(strings[intConstants2[28]], new MessagePart[] { new JsonMessagePart(strings[intConstants2[29]]).tooltip(Arrays.asList(new String[] {
				strings[intConstants2[30]] + StringUtils.getStringOfList(PluginLoader.getPlugins().keySet().toArray()) })) });
			message.send(this.player);
		}
		// The closing line is sent on every help path, after whichever branch above ran.
		sender.sendMessage(strings[intConstants2[31]]);

		return intConstants2[0] != 0;
	}

	static
	{
		// Order matters: the index table comes first because both later steps index through it,
		// and initSourceParts must run before initStrings reads t_sourceParts.
		initIntConstants2();
		initSourceParts();
		initStrings();

		// The subcommands are built after strings so that none of them runs before the text table
		// is ready.
		subCommands = Arrays.asList(new HelpCommand(), new ReloadCommand(), new UpdateCommand());
	}
	private static void initStrings()
	{
		// The array length comes from intConstants2[42], so adding a text means extending both
		// tables.
		strings = new String[intConstants2[42]];
		strings[intConstants2[0]] = decryptXor(t_sourceParts[intConstants2[0]], t_sourceParts[intConstants2[1]]);
		strings[intConstants2[1]] = decryptDigestKeyed(t_sourceParts[intConstants2[2]], t_sourceParts[intConstants2[3]]);
		strings[intConstants2[2]] = decryptXor(t_sourceParts[intConstants2[4]], t_sourceParts[intConstants2[5]]);
		strings[intConstants2[3]] = decryptXor(t_sourceParts[intConstants2[6]], t_sourceParts[intConstants2[7]]);
		strings[intConstants2[4]] = decryptDigestKeyed(t_sourceParts[intConstants2[8]], t_sourceParts[intConstants2[9]]);
		strings[intConstants2[5]] = decryptDigestKeyed(t_sourceParts[intConstants2[10]], t_sourceParts[intConstants2[11]]);
		strings[intConstants2[6]] = decryptDigestKeyed(t_sourceParts[intConstants2[12]], t_sourceParts[intConstants2[13]]);
		strings[intConstants2[7]] = decryptDigestKeyed(t_sourceParts[intConstants2[14]], t_sourceParts[intConstants2[15]]);
		strings[intConstants2[8]] = decryptDes3(t_sourceParts[intConstants2[16]], t_sourceParts[intConstants2[17]]);
		strings[intConstants2[9]] = decryptDigestKeyed(t_sourceParts[intConstants2[18]], t_sourceParts[intConstants2[19]]);
		strings[intConstants2[10]] = decryptDigestKeyed(t_sourceParts[intConstants2[20]], t_sourceParts[intConstants2[21]]);
		strings[intConstants2[11]] = decryptDes3(t_sourceParts[intConstants2[22]], t_sourceParts[intConstants2[23]]);
		strings[intConstants2[12]] = decryptDigestKeyed(t_sourceParts[intConstants2[24]], t_sourceParts[intConstants2[25]]);
		strings[intConstants2[13]] = decryptXor(t_sourceParts[intConstants2[26]], t_sourceParts[intConstants2[27]]);
		strings[intConstants2[14]] = decryptXor(t_sourceParts[intConstants2[28]], "");
		strings[intConstants2[15]] = decryptDigestKeyed("", "");
		strings[intConstants2[16]] = decryptDes3("", "");
		strings[intConstants2[17]] = decryptDigestKeyed("", "");
		strings[intConstants2[18]] = decryptDes3("", "");
		strings[intConstants2[19]] = decryptDigestKeyed("", "");
		strings[intConstants2[20]] = decryptXor("", "");
		strings[intConstants2[21]] = decryptDigestKeyed("", "");
		strings[intConstants2[22]] = decryptXor("", "");
		strings[intConstants2[23]] = decryptDigestKeyed("", "");
		strings[intConstants2[24]] = decryptDigestKeyed("", "");
		strings[intConstants2[25]] = decryptDigestKeyed("", "");
		strings[intConstants2[26]] = decryptXor("", "");
		strings[intConstants2[27]] = decryptDigestKeyed("", "");
		strings[intConstants2[28]] = decryptDigestKeyed("", "");
		strings[intConstants2[29]] = decryptDigestKeyed("", "");
		strings[intConstants2[30]] = decryptXor("", "");
		strings[intConstants2[31]] = decryptDigestKeyed("", "");
		strings[intConstants2[32]] = decryptDes3("", "");
		strings[intConstants2[33]] = decryptDigestKeyed("", "");
		strings[intConstants2[34]] = decryptXor("", "");
		strings[intConstants2[35]] = decryptXor("", "");
		strings[intConstants2[36]] = decryptXor("", "");
		strings[intConstants2[37]] = decryptXor("", "");
		strings[intConstants2[38]] = decryptDigestKeyed("", "");
		strings[intConstants2[39]] = decryptDigestKeyed("", "");
		strings[intConstants2[40]] = decryptDigestKeyed("", "");
		strings[intConstants2[41]] = decryptDes3("", "");

		// Drops the decryption inputs once every string has been derived.
		t_sourceParts = null;
	}
}
