/*
 * Copies one file into a zip archive as its only entry and copies the first entry of an archive
 * back out to a file, logging each step. The streams are closed in finally blocks, so a copy that
 * fails still releases them.
 */
package obvatia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * File helpers for the model files: a model file is a zip archive that holds the one XML file.
 */
public class Utils {

	public static void doZip(ABSDDLUtilsLogger logger, String fileName, String zipFileName) throws IOException {
		logger.info("Zip " + fileName + " to " + zipFileName);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
		FileInputStream in = new FileInputStream(fileName);
		try {
			// Only the base name is stored, so ../xml/a.xml is stored as entry a.xml.
			out.putNextEntry(new ZipEntry(new File(fileName).getName()));
			in.transferTo(out);
			out.closeEntry();
		} finally {
			in.close();
			out.close();
		}
	}

	public static void doUnzip(ABSDDLUtilsLogger logger, String zipFileName, String fileName) throws IOException {
		logger.info("Unzip " + zipFileName + " to " + fileName);
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileName));
		try {
			// Only the first entry is copied, because reading a ZipInputStream ends at the end of
			// the current entry. An archive with no entry fails here, before the target file is
			// created.
			if (in.getNextEntry() == null) {
				throw new IOException(zipFileName + " holds no file");
			}
			FileOutputStream out = new FileOutputStream(fileName);
			try {
				in.transferTo(out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static void doDelete(String fileName) {
		new File(fileName).delete();
	}
}
