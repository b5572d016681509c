/*
 * Generates a game mod's resource JSON files and a lang/en_US.lang file in the working directory,
 * all keyed by a mod id typed at the prompt. When a textures folder exists, main builds block and
 * item names from the file names in textures/blocks and textures/items. Otherwise input asks about
 * each object in turn. Both paths record names in the static blocksAdded and itemsAdded lists,
 * which skip duplicates and later give one lang line each, formatted by formatName. jsonBlock
 * writes a blockstate, a block model and an item model for each block, and jsonItem writes one
 * item model.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class Main {

	/**
	 * Block names written so far, in the order they were added. main must create both lists before
	 * the scan or input runs, since they start out null.
	 */
	public static List<String> blocksAdded;
	public static List<String> itemsAdded;

	public static void main(String[] args) {
		blocksAdded = new ArrayList<String>();
		itemsAdded = new ArrayList<String>();

		Scanner in = new Scanner(System.in);
		System.out.print("What is the mod id? ");
		String modid = in.nextLine();

		// The folder scan and the interactive prompts are alternatives, so a textures folder turns
		// off every question after the mod id.
		if (new File("textures/").exists()) {
			File blocks = new File("textures/blocks/");
			File items = new File("textures/items/");

			if (blocks.exists()) {
				String[] sides = { "front", "back", "top", "bottom", "side" };
				// Each file name is taken to end in a four-character extension such as ".png", and
				// list() gives the files in no set order.
				for (String s : blocks.list()) {
					// The side is the lowercased part between the last '_' and the extension, so a
					// side word inside the block name, as in "topaz.png", is not taken for one.
					String side = sideOf(sides, s);
					String block;
					if (side != null) {
						// block name is the part before the "_<side>" suffix
						// The index comes from the lowercased copy, and the "- 1" drops the
						// separator before the side, e.g. "furnace_front.png" gives side "front"
						// at 8 and the name "furnace".
						block = s.substring(0, s.toLowerCase().lastIndexOf(side) - 1);
						// A block with several side textures is met once per side file, e.g.
						// furnace_top.png after furnace_front.png, so only the first one writes
						// files.
						if (blocksAdded.contains(block)) {
							continue;
						}
						blocksAdded.add(block);
						List<String> sideList = new ArrayList<String>();
						// Rescans the whole folder to collect every side texture named
						// "<block>_<side>" for this block name.
						for (String sideFile : blocks.list()) {
							// The last '_' must fall right after the block name, so for block
							// "furnace" the file "furnace_front.png" matches but
							// "furnace_big_front.png" does not. startsWith compares with the
							// original case while sideOf lowercases.
							if (sideFile.startsWith(block) && sideFile.lastIndexOf('_') == block.length()) {
								String nSide = sideOf(sides, sideFile);
								if (nSide != null) {
									sideList.add(nSide);
								}
							}
						}
						jsonBlock(block, modid, sideList);
					} else {
						// Without a side suffix the name is the file name minus its extension,
						// e.g. "stone.png" gives "stone", and the block gets a single all-faces
						// texture.
						block = s.substring(0, s.length() - 4);
						if (blocksAdded.contains(block)) {
							continue;
						}
						blocksAdded.add(block);
						jsonBlock(block, modid);
					}

				}
			}

			if (items.exists()) {
				for (String s : items.list()) {
					s = s.substring(0, s.length() - 4);
					if (itemsAdded.contains(s)) {
						continue;
					}
					itemsAdded.add(s);
					String[] toolTypes = { "axe", "pickaxe", "spade", "shovel", "hoe", "sword", "multitool", "tool" };
					// The match is on substrings in any case, so any name containing one of these
					// words gets the tool display, e.g. "ruby_pickaxe" matches "axe".
					if (containsOneOf(toolTypes, s) != null) {
						jsonItem(s, modid, true);
					} else {
						jsonItem(s, modid);
					}

				}
			}
		} else {
			input(in, modid);
		}

		File lang = new File("lang/");
		if (!lang.exists()) {
			lang.mkdir();
		}
		File en_US = new File("lang/en_US.lang");
		try {
			if (!en_US.exists()) {
				en_US.createNewFile();
			}
			// PrintWriter truncates the file, so the lang file holds only this run's names: blocks
			// first, then a blank line, then items.
			PrintWriter writer = new PrintWriter(en_US);
			for (String s : blocksAdded) {
				writer.println("tile." + s + ".name=" + formatName(s));
			}
			writer.println("");
			for (String s : itemsAdded) {
				writer.println("item." + s + ".name=" + formatName(s));
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		in.close();
	}

	public static void input(Scanner in, String modid) {
		System.out.println();
		System.out.println();
		System.out.print("What is the unlocaized name of your object? ");
		String uName = in.nextLine();
		System.out.println();
		// A name is rejected if it is in either list, and input then recurses to ask again.
		if (itemsAdded.contains(uName) || blocksAdded.contains(uName)) {
			System.out.println("This object has already been added.");
			input(in, modid);
		} else {
			System.out.print("Is it a Block or Item? ");
			String kind = in.nextLine().toLowerCase();
			System.out.println();
			// An answer other than block or item adds nothing but still leads to the "another"
			// question.
			if (kind.equals("block")) {
				blocksAdded.add(uName);
				String answer = getAnswer(in, "Is your block multi-sided (y/n)? ", "y", "n");
				System.out.println();
				if (answer.equals("y")) {
					System.out.print("What are the sides of your texture (i.e. top, bottom, front, side)? ");
					// Sides must be separated by exactly ", ", so "top,bottom" becomes one side.
					// Each side becomes a texture key named <name>_<side>.
					String[] parts = in.nextLine().split(", ");
					List<String> sides = new ArrayList<String>();
					for (String part : parts) {
						sides.add(part);
					}
					jsonBlock(uName, modid, sides);
				} else if (answer.equals("n")) {
					jsonBlock(uName, modid);
				}
			} else if (kind.equals("item")) {
				itemsAdded.add(uName);
				String answer = getAnswer(in, "Is this item a tool (y/n)? ", "y", "n");
				System.out.println();
				jsonItem(uName, modid, answer.equals("y"));
			}
			// Each further object is handled by one more nested call, so the stack grows with the
			// number of objects entered.
			String answer = getAnswer(in, "Do you have another block/item (y/n)? ", "y", "n");
			if (answer.equals("y")) {
				input(in, modid);
			}
		}
	}

	/**
	 * Repeats the question until the reply equals one of answers exactly, matching case, so "Y" is
	 * refused where "y" is expected.
	 */
	public static String getAnswer(Scanner in, String question, String... answers) {
		System.out.print(question);
		String answer = in.nextLine();
		while (!stringIs(answer, answers)) {
			System.out.println();
			System.out.println("Invalid answer.");
			System.out.print(question);
			answer = in.nextLine();
		}
		return answer;
	}

	public static boolean stringIs(String s, String... stuffs) {
		for (String string : stuffs) {
			if (s.equals(string)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Capitalises the first letter, turns each '_' into a space and capitalises the letter after
	 * it, and puts a space before each capital, e.g. "iron_block" and "ironBlock" both give "Iron
	 * Block". The name must be non-empty and must not end in '_', because chars[0] and chars[++i]
	 * are read without bounds checks.
	 */
	public static String formatName(String obj) {
		char[] chars = obj.toCharArray();
		String name = "" + Character.toUpperCase(chars[0]);
		for (int i = 1; i < chars.length; i++) {
			if (chars[i] == '_') {
				name += " " + Character.toUpperCase(chars[++i]);
			} else if (Character.isUpperCase(chars[i])) {
				name += " " + chars[i];
			} else {
				name += chars[i];
			}
		}
		return name;
	}

	public static void jsonItem(String item, String modid) {
		jsonItem(item, modid, false);
	}

	public static void jsonItem(String item, String modid, boolean isTool) {
		// Only the thirdperson rotation and translation differ between tools and other items. The
		// chosen string is spliced in between "thirdperson": { and "scale".
		String toolString = "\n            \"rotation\": [ 0, 90, -35 ],\n            \"translation\": [ 0, 1.25, -3.5 ],\n            ";
		String nToolString = "\n            \"rotation\": [ -90, 0, 0 ],\n            \"translation\": [ 0, 1, -3 ],\n            ";

		File itemmodels = new File("models/item/");
		if (!itemmodels.exists()) {
			itemmodels.mkdirs();
		}
		File itemmodel;
		PrintWriter writer;
		try {
			// createNewFile leaves an existing file in place, but PrintWriter then truncates it,
			// so a model with the same name is overwritten.
			itemmodel = new File("models/item/" + item + ".json");
			itemmodel.createNewFile();
			writer = new PrintWriter(itemmodel);

			writer.print("{\n" + "    \"parent\": \"builtin/generated\",\n" + "    \"textures\": {\n"
					+ "        \"layer0\": \"" + modid + ":items/" + item + "\"\n" + "    },\n"
					+ "    \"display\": {\n" + "        \"thirdperson\": {"
					+ (isTool ? toolString : nToolString) + "\"scale\": [ 0.85, 0.85, 0.85 ]\n"
					+ "        },\n" + "        \"firstperson\": {\n"
					+ "            \"rotation\": [ 0, -135, 25 ],\n"
					+ "            \"translation\": [ 0, 4, 2 ],\n"
					+ "            \"scale\": [ 1.7, 1.7, 1.7 ]\n" + "        }\n" + "    }\n" + "}");
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void jsonBlock(String block, String modid, List<String> sides) {
		File blockstates = new File("blockstates/");
		if (!blockstates.exists()) {
			blockstates.mkdir();
		}
		File blockstate;
		PrintWriter writer;
		try {
			blockstate = new File("blockstates/" + block + ".json");
			blockstate.createNewFile();
			writer = new PrintWriter(blockstate);
			// With no sides there is a single "normal" variant. Otherwise the four facing variants
			// share one model and turn it by y 0, 180, 270 and 90.
			if (sides.size() == 0) {
				writer.print("{\n" + "    \"variants\": {\n" + "        \"normal\": { \"model\": \"" + modid + ":"
						+ block + "\" }\n" + "    }\n" + "}");
			} else {
				writer.print("{\n" + "    \"variants\": {\n" + "        \"facing=north\": { \"model\": \"" + modid
						+ ":" + block + "\" },\n" + "        \"facing=south\": { \"model\": \"" + modid + ":"
						+ block + "\", \"y\": 180 },\n" + "        \"facing=west\":  { \"model\": \"" + modid + ":"
						+ block + "\", \"y\": 270 },\n" + "        \"facing=east\":  { \"model\": \"" + modid + ":"
						+ block + "\", \"y\": 90 }\n" + "    }\n" + "}");
			}
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		File blockmodels = new File("models/block/");
		if (!blockmodels.exists()) {
			blockmodels.mkdirs();
		}
		File blockmodel;
		try {
			blockmodel = new File("models/block/" + block + ".json");
			blockmodel.createNewFile();
			writer = new PrintWriter(blockmodel);
			// One texture key is written per side, e.g. sides [front, top] for block "furnace"
			// gives "front" as modid:blocks/furnace_front and "top" as modid:blocks/furnace_top. A
			// comma follows every entry except the last.
			if (sides.size() != 0) {
				String writeSides = "\n";
				for (int i = 0; i < sides.size(); i++) {
					writeSides += "        \"" + sides.get(i) + "\": \"" + modid + ":blocks/" + block + "_"
							+ sides.get(i) + "\"" + (i == sides.size() - 1 ? "" : ",") + "\n";
				}
				writer.print("{\n" + "    \"parent\": \"block/orientable\",\n" + "    \"textures\": {" + writeSides
						+ "    }\n" + "}\n");
			} else {
				writer.print("{\n" + "    \"parent\": \"block/cube_all\",\n" + "    \"textures\": {\n" + "        \"all\": \""
						+ modid + ":blocks/" + block + "\"\n" + "    }\n" + "}");
			}
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		File itemmodels = new File("models/item/");
		if (!itemmodels.exists()) {
			itemmodels.mkdirs();
		}
		File itemmodel;
		try {
			itemmodel = new File("models/item/" + block + ".json");
			itemmodel.createNewFile();
			writer = new PrintWriter(itemmodel);

			// The item model's parent is the block model written above, so the held block looks
			// like the placed one.
			writer.print("{\n" + "    \"parent\":\"" + modid + ":block/" + block + "\",\n" + "    \"display\": {\n"
					+ "        \"thirdperson\": {\n" + "            \"rotation\": [ 10, -45, 170 ],\n"
					+ "            \"translation\": [ 0, 1.5, -2.75 ],\n"
					+ "            \"scale\": [ 0.375, 0.375, 0.375 ]\n" + "        }\n" + "    }\n" + "}");
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void jsonBlock(String block, String modid) {
		// An empty side list selects the single-variant blockstate and the cube_all model.
		jsonBlock(block, modid, new ArrayList<String>());
	}

	/**
	 * Lowercases only testCase and returns the first entry of list found in it, in list order, or
	 * null when none matches.
	 */
	public static String containsOneOf(String[] list, String testCase) {
		testCase = testCase.toLowerCase();
		for (String item : list) {
			if (testCase.contains(item)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Returns the part of the file name between the last '_' and the three-letter extension,
	 * lowercased, when it is one of sides, e.g. "front" for "furnace_front.png"; else null.
	 */
	public static String sideOf(String[] sides, String file) {
		String name = file.toLowerCase().substring(0, file.length() - 4);
		String side = name.substring(name.lastIndexOf('_') + 1);
		// For a name with no '_', lastIndexOf gives -1 and side is the whole name. The contains
		// check therefore stops a bare "top.png" from counting as a side.
		return name.contains("_") && stringIs(side, sides) ? side : null;
	}

}
