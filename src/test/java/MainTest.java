/*
 * Runs Main as a separate Java process in a fresh temporary folder, with prepared empty texture
 * files and scripted answers on standard input, then checks the blockstate, model and lang files
 * it writes. The helper run creates the files, starts the same JVM's java binary with Main's own
 * class location as classpath, feeds the answers and closes input, then gathers all output and
 * requires exit code 0. Each test either lets Main discover objects from texture file names or
 * answers its prompts. It then reads the generated files back through read as UTF-8.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs Main as a user does: in a new folder, with its answers on standard input, then reads the
 * files it wrote.
 */
public class MainTest {

	/**
	 * Gives each test its own empty root, which is also Main's working directory, so files from
	 * one test never reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Creates the given empty files under the folder, then runs Main there and returns its output. */
	private String run(String input, String... files) throws Exception {
		for (String f : files) {
			File file = new File(folder.getRoot(), f);
			// Creates nested folders such as textures/blocks first, because createNewFile fails
			// when the parent directory is missing.
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		// The folder or jar Main was loaded from, so the child process runs the same compiled Main
		// as the test.
		String classes = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// Uses the running JVM's own java binary rather than whatever one is on the PATH.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Merging stderr into stdout lets a stack trace from Main show up in the output used as
		// the failure message.
		Process process = new ProcessBuilder(java, "-cp", classes, "Main").directory(folder.getRoot())
				.redirectErrorStream(true).start();
		OutputStream stdin = process.getOutputStream();
		stdin.write(input.getBytes(StandardCharsets.UTF_8));
		// Closing stdin sends end of input, so Main cannot sit waiting for more answers after the
		// script runs out.
		stdin.close();
		// The \A delimiter matches only at the start of input, so next() returns the whole stream
		// as one token; empty output gives "" instead of an exception.
		Scanner out = new Scanner(process.getInputStream(), "UTF-8").useDelimiter("\\A");
		String output = out.hasNext() ? out.next() : "";
		// Output is read before waitFor so a full pipe cannot stall the child, and it serves as
		// the message if the exit code is not 0.
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	private String read(String file) throws IOException {
		return new String(Files.readAllBytes(new File(folder.getRoot(), file).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void plainBlocksFromTextures() throws Exception {
		// The single input line is the mod id, which prefixes every model and texture reference,
		// e.g. mymod:stone.
		run("mymod\n", "textures/blocks/stone.png", "textures/blocks/iron_block.png");
		assertEquals("{\n    \"variants\": {\n        \"normal\": { \"model\": \"mymod:stone\" }\n    }\n}",
				read("blockstates/stone.json"));
		String model = read("models/block/stone.json");
		assertTrue(model.contains("\"parent\": \"block/cube_all\""));
		assertTrue(model.contains("\"all\": \"mymod:blocks/stone\""));
		assertTrue(read("models/item/stone.json").contains("\"parent\":\"mymod:block/stone\""));
		assertTrue(read("blockstates/iron_block.json").contains("\"normal\": { \"model\": \"mymod:iron_block\" }"));
	}

	@Test
	public void multiSidedBlockFromTextures() throws Exception {
		// furnace_front, furnace_side and furnace_top group into one orientable furnace;
		// furnace_lit_bottom forms furnace_lit; topaz starts with "top" but stays a plain block.
		run("mymod\n", "textures/blocks/furnace_front.png", "textures/blocks/furnace_side.png",
				"textures/blocks/furnace_top.png", "textures/blocks/furnace_lit_bottom.png", "textures/blocks/laptop_side.png",
				"textures/blocks/laptop_top.png", "textures/blocks/topaz.png");
		String state = read("blockstates/furnace.json");
		assertTrue(state.contains("\"facing=north\": { \"model\": \"mymod:furnace\" }"));
		assertTrue(state.contains("\"facing=south\": { \"model\": \"mymod:furnace\", \"y\": 180 }"));
		assertTrue(state.contains("\"facing=west\":  { \"model\": \"mymod:furnace\", \"y\": 270 }"));
		assertTrue(state.contains("\"facing=east\":  { \"model\": \"mymod:furnace\", \"y\": 90 }"));
		String model = read("models/block/furnace.json");
		assertTrue(model.contains("\"parent\": \"block/orientable\""));
		for (String side : new String[] { "front", "side", "top" }) {
			assertTrue(model.contains("\"" + side + "\": \"mymod:blocks/furnace_" + side + "\""));
		}
		// A side word counts only as the last "_" part: not inside or at the start of a name, and
		// another block's side files are not furnace's.
		assertTrue(!model.contains("bottom"));
		assertTrue(read("models/block/furnace_lit.json").contains("\"bottom\": \"mymod:blocks/furnace_lit_bottom\""));
		String laptop = read("models/block/laptop.json");
		assertTrue(laptop.contains("\"side\": \"mymod:blocks/laptop_side\"") && laptop.contains("\"top\": \"mymod:blocks/laptop_top\""));
		assertTrue(read("blockstates/topaz.json").contains("\"normal\": { \"model\": \"mymod:topaz\" }"));
		// Sorting makes the check independent of the order Main wrote the lines in.
		String[] lang = read("lang/en_US.lang").split("\n");
		Arrays.sort(lang);
		assertEquals("[tile.furnace.name=Furnace, tile.furnace_lit.name=Furnace Lit, tile.laptop.name=Laptop, tile.topaz.name=Topaz]",
				Arrays.toString(lang));
	}

	@Test
	public void itemsFromTextures() throws Exception {
		run("mymod\n", "textures/items/ruby.png", "textures/items/diamond_pickaxe.png");
		String ruby = read("models/item/ruby.json");
		assertTrue(ruby.contains("\"parent\": \"builtin/generated\""));
		assertTrue(ruby.contains("\"layer0\": \"mymod:items/ruby\""));
		// Two item names are checked because the third-person rotation differs: ruby gets -90, 0,
		// 0 and diamond_pickaxe gets 0, 90, -35.
		assertTrue(ruby.contains("\"thirdperson\": {\n            \"rotation\": [ -90, 0, 0 ]"));
		String pickaxe = read("models/item/diamond_pickaxe.json");
		assertTrue(pickaxe.contains("\"layer0\": \"mymod:items/diamond_pickaxe\""));
		assertTrue(pickaxe.contains("\"thirdperson\": {\n            \"rotation\": [ 0, 90, -35 ]"));
	}

	@Test
	public void objectsEnteredAtThePrompts() throws Exception {
		// The second "furnace" is a duplicate and is rejected, and "maybe" is an invalid answer
		// that makes Main ask the multi-sided question again.
		String output = run("mymod\n" + "furnace\nblock\ny\nfront, side, top\ny\n" + "furnace\n"
				+ "stone\nblock\nmaybe\nn\ny\n" + "iron_axe\nitem\ny\ny\n" + "ruby\nitem\nn\nn\n");
		assertTrue(output.contains("This object has already been added.\n\n\nWhat is the unlocaized name"));
		assertTrue(output.contains("Invalid answer.\nIs your block multi-sided (y/n)? "));
		assertTrue(read("blockstates/furnace.json").contains("\"facing=east\""));
		// The last texture key has no comma after it, so the JSON stays valid.
		assertTrue(read("models/block/furnace.json").contains("\"front\": \"mymod:blocks/furnace_front\",\n"
				+ "        \"side\": \"mymod:blocks/furnace_side\",\n"
				+ "        \"top\": \"mymod:blocks/furnace_top\"\n    }\n}"));
		assertTrue(read("models/block/stone.json").contains("\"all\": \"mymod:blocks/stone\""));
		assertTrue(read("models/item/stone.json").contains("\"parent\":\"mymod:block/stone\""));
		assertTrue(read("models/item/iron_axe.json").contains("\"rotation\": [ 0, 90, -35 ]"));
		assertTrue(read("models/item/ruby.json").contains("\"rotation\": [ -90, 0, 0 ]"));
		// Block lines come first in entry order, then one blank line, then item lines.
		assertEquals("tile.furnace.name=Furnace\ntile.stone.name=Stone\n\nitem.iron_axe.name=Iron Axe\nitem.ruby.name=Ruby\n",
				read("lang/en_US.lang"));
	}

	@Test
	public void langFileFormatsNames() throws Exception {
		// iron_block shows underscores turning into capitalised words, and copperIngot shows a
		// camelCase name split into "Copper Ingot".
		run("mymod\n", "textures/blocks/iron_block.png", "textures/items/copperIngot.png");
		assertEquals("tile.iron_block.name=Iron Block\n\nitem.copperIngot.name=Copper Ingot\n",
				read("lang/en_US.lang"));
	}
}
