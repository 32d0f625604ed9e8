package com.gartatro.shortcut4file;

import java.util.HashMap;
import java.util.Map;

/**
 * ファイルのタイプとMIMETypeを関連づけるユーティリティクラス
 * 
 */
public class FileUtil {

	/**
	 * ファイルのタイプ
	 */
	public enum FileType {
		IMAGE, AUDIO, VIDEO, PDF, XLS, DOC, RTF, PPT, ZIP, TXT, OTHER
	}

	/**
	 * Has an entry for every FileType constant, so a lookup with any FileType returns a value.
	 */
	private static Map<FileType, String> mimeTypeMap = new HashMap<FileType, String>() {
		{
			put(FileType.IMAGE, "image/*");
			put(FileType.AUDIO, "audio/*");
			put(FileType.VIDEO, "video/*");
			put(FileType.PDF, "application/pdf");
			put(FileType.XLS, "application/vnd.ms-excel");
			put(FileType.DOC, "application/msword");
			put(FileType.RTF, "application/rtf");
			put(FileType.PPT, "application/vnd.ms-powerpoint");
			put(FileType.ZIP, "application/zip");
			put(FileType.TXT, "text/plain");
			put(FileType.OTHER, "*/*");
		}
	};
	
	/**
	 * Keys are lowercase extensions without the dot, matching getExtensionFromPath. "3gp" and
	 * "mkv" are put twice; the later VIDEO entry replaces the AUDIO one.
	 */
	private static Map<String, FileType> fileTypeMap = new HashMap<String, FileType>() {
		{
			put("png", FileType.IMAGE);
			put("jpg", FileType.IMAGE);
			put("jpeg", FileType.IMAGE);
			put("gif", FileType.IMAGE);
			put("bmp", FileType.IMAGE);
			put("webp", FileType.IMAGE);
			put("3gp", FileType.AUDIO);
			put("m4a", FileType.AUDIO);
			put("aac", FileType.AUDIO);
			put("ts", FileType.AUDIO);
			put("flac", FileType.AUDIO);
			put("ogg", FileType.AUDIO);
			put("mid", FileType.AUDIO);
			put("xmf", FileType.AUDIO);
			put("mxmf", FileType.AUDIO);
			put("mkv", FileType.AUDIO);
			put("wav", FileType.AUDIO);
			put("mp3", FileType.AUDIO);
			put("mp4", FileType.VIDEO);
			put("3gp", FileType.VIDEO);
			put("webm", FileType.VIDEO);
			put("mkv", FileType.VIDEO);
			put("pdf", FileType.PDF);
			put("xls", FileType.XLS);
			put("xlsx", FileType.XLS);
			put("xlw", FileType.XLS);
			put("xla", FileType.XLS);
			put("xlc", FileType.XLS);
			put("xlm", FileType.XLS);
			put("xlt", FileType.XLS);
			put("doc", FileType.DOC);
			put("dot", FileType.DOC);
			put("wiz", FileType.DOC);
			put("rtf", FileType.RTF);
			put("ppt", FileType.PPT);
			put("pwz", FileType.PPT);
			put("pps", FileType.PPT);
			put("txt", FileType.TXT);
			put("text", FileType.TXT);
			put("dic", FileType.TXT);
			put("exc", FileType.TXT);
			put("zip", FileType.ZIP);
		}
	};

	/**
	 * ファイルのパスからMIMETypeを取得する。
	 * @param path
	 * @return
	 */
	public static String getMIMETypeFromPath(String path){
		// For "notes/a.PDF" the extension "pdf" maps to PDF and then to "application/pdf".
		return mimeTypeMap.get(getFileTypeFromPath(path));
	}
	
	/**
	 * ファイルのパスからタイプを取得する。
	 * @param path
	 * @return
	 */
	public static FileType getFileTypeFromPath(String path){
		String extension = getExtensionFromPath(path);
		// An empty extension or one absent from the table yields OTHER, never null.
		return fileTypeMap.containsKey(extension) ? fileTypeMap.get(extension) : FileType.OTHER;
	}
	
	/**
	 * ファイルのパスから拡張子を取得する。
	 * @param path
	 * @return
	 */
	private static String getExtensionFromPath(String path){
		int lastIndex = path.lastIndexOf('.');
		// Text after the last dot, lowercased: "a.tar.GZ" gives "gz", while "readme" or "name."
		// give "".
		return lastIndex >= 0 && path.length() > (lastIndex + 1) ? path.substring(lastIndex + 1).toLowerCase() : "";
	}

}
