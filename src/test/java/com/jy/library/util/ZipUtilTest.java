/*
 * Checks ZipUtil.decompress in two forms: a ZipInputStream unpacked into a given folder, and a zip
 * file path unpacked beside the file. One archive is built in memory and used for both. Each
 * resulting file's contents are then read back and compared.
 */
package com.jy.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** dota.db at the top, heroicon/ with a directory entry, goodsimg/x/ only implied by its file. */
	private static byte[] sampleZip() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// close finishes the last entry and writes the central directory, which has to happen
		// before toByteArray yields a complete archive.
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("dota.db"));
		zip.write("db".getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry("heroicon/"));
		zip.putNextEntry(new ZipEntry("heroicon/1.png"));
		zip.write("icon1".getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry("goodsimg/x/2.png"));
		zip.write("goods2".getBytes("UTF-8"));
		zip.close();
		return bytes.toByteArray();
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void unpacksStreamAndFileWithSubFolders() throws Exception {
		// The "databases" folder does not exist yet, so decompress is expected to create it along
		// with the subfolders.
		File dest = new File(tmp.getRoot(), "databases");
		ZipUtil.decompress(dest, new ZipInputStream(new ByteArrayInputStream(sampleZip())));
		assertEquals("db", read(new File(dest, "dota.db")));
		assertEquals("icon1", read(new File(dest, "heroicon/1.png")));
		assertEquals("goods2", read(new File(dest, "goodsimg/x/2.png")));

		// decompress(String) unpacks next to the zip and overwrites what is there
		File other = tmp.newFolder("update");
		File zipFile = new File(other, "dota.zip");
		FileOutputStream out = new FileOutputStream(zipFile);
		out.write(sampleZip());
		out.close();
		// The existing dota.db holds "old", so reading "db" afterwards proves the unpacked entry
		// replaced it.
		Files.write(new File(other, "dota.db").toPath(), "old".getBytes("UTF-8"));
		ZipUtil.decompress(zipFile.getAbsolutePath());
		assertEquals("db", read(new File(other, "dota.db")));
		// heroicon came from its own directory entry, and it must appear on disk as a real folder.
		assertTrue(new File(other, "heroicon").isDirectory());
		assertEquals("goods2", read(new File(other, "goodsimg/x/2.png")));
	}
}
