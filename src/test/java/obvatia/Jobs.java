package obvatia;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Starts a tool the way its users do, with bin/run from bin/, and reads what it wrote.
 */
class Jobs {
	static int exitCode;

	/** runs the tool and returns what it printed */
	static String run(String mainClass, String... args) throws Exception {
		List command = new ArrayList(Arrays.asList("sh", "run", mainClass));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		exitCode = process.waitFor();
		return output;
	}

	static String read(String fileName) throws Exception {
		return FileUtils.readFileToString(new File(fileName), StandardCharsets.UTF_8);
	}
}
