/*
 * Checks that the resource numbers in target/aapt-r/R.java equal the compiled R class's constants.
 * Each class header in that file sets the type, and each int entry after it is compared by
 * reflection with the field of the same name in R's nested class. The check fails if any value
 * differs or the entries don't total 150.
 */
package com.drasavia.fishfinder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourceIdsTest {

	/** The code uses the first commit's R; the packed resources must carry the same numbers. */
	@Test
	public void aaptNumbersEveryResourceAsTheCompiledRDoes() throws Exception {
		String aapt = Files.readString(Path.of("target/aapt-r/R.java"));
		// Group 1 is a class header, which sets the type for the entries after it. Groups 2 and 3
		// are an entry's name and its hex value.
		Matcher entry = Pattern.compile("class (\\w+) \\{|int (\\w+)=(0x\\p{XDigit}+);").matcher(aapt);
		String type = null;
		int count = 0;
		while (entry.find()) {
			if (entry.group(1) != null) {
				type = entry.group(1);
			} else {
				// Reflection on R's nested class for the current type; a name missing from it
				// throws and fails the test.
				Object compiled = Class.forName(R.class.getName() + "$" + type).getField(entry.group(2))
						.get(null);
				assertEquals(type + "." + entry.group(2), Integer.decode(entry.group(3)), compiled);
				count++;
			}
		}
		// Guards against the regex silently matching fewer entries than R.java holds.
		assertEquals("every name in R.java", 150, count);
	}
}
