/*
 * Checks that FileUtil maps a path to a file type and MIME type by its last extension.
 */
package com.gartatro.shortcut4file;

import static org.junit.Assert.*;

import com.gartatro.shortcut4file.FileUtil.FileType;

import org.junit.Test;

public class FileUtilTest {

	@Test
	public void typeAndMimeTypeFollowTheLastExtension() {
		// Only the text after the last dot counts, and case is ignored: "a.b.JPG" is an image.
		assertEquals(FileType.IMAGE, FileUtil.getFileTypeFromPath("/sdcard/DCIM/a.b.JPG"));
		assertEquals("image/*", FileUtil.getMIMETypeFromPath("/sdcard/DCIM/a.b.JPG"));
		assertEquals("audio/*", FileUtil.getMIMETypeFromPath("song.mp3"));
		assertEquals("video/*", FileUtil.getMIMETypeFromPath("clip.mkv"));
		assertEquals("application/msword", FileUtil.getMIMETypeFromPath("letter.doc"));
		assertEquals("application/rtf", FileUtil.getMIMETypeFromPath("notes.rtf"));
	}

	@Test
	public void unknownOrMissingExtensionsAreOther() {
		for (String path : new String[] { "archive.xyz", "README", "file.", "/dir.v2/file" }) {
			assertEquals(FileType.OTHER, FileUtil.getFileTypeFromPath(path));
			assertEquals("*/*", FileUtil.getMIMETypeFromPath(path));
		}
	}
}
