/*
 * Reads a CSV file line by line on top of RandomAccessFile. When CsvUtil.isTrueValue accepts the
 * charset, each call opens a fresh stream at a saved byte offset and decodes one line with that
 * charset. The inherited readLine runs alongside it so the file pointer, and the saved position,
 * moves past the same line. seek keeps that saved position in step with the file pointer.
 */
package bios.report.core.jdbc.csv;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class CsvLineReader extends RandomAccessFile {

	private String  path = null;
	private String  charset = null;
	private long    position = 0;

	private static String mode;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 48;
					break;
				case 2:
					key = 1;
					break;
				case 3:
					key = 117;
					break;
				default:
					key = 107;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// The file is opened read-only.
		mode = "r";
	}

	public CsvLineReader(String pPath, String pCharset) 
		throws FileNotFoundException, UnsupportedEncodingException {
		super(pPath, mode);
		// A null charset leaves the field null; readNextLine then takes the plain RandomAccessFile
		// branch, provided CsvUtil.isTrueValue rejects null.
		if (pCharset != null)
			this.charset = pCharset;
		this.path = pPath;
	}

	/**
	 * 直接读入一整行数据
	 */
	public String readNextLine() throws IOException {
		String tStr = null;
		if (CsvUtil.isTrueValue(this.charset)) {
			FileInputStream tFis =  new FileInputStream(path);

			try {
				BufferedReader tBr = new BufferedReader(
						new InputStreamReader(tFis, this.charset));

				// position 移动到上次读取位置, 避免重置seek
				tFis.getChannel().position(this.position);

				tStr = tBr.readLine();
				// 跳过空行
				if (tStr != null && tStr.equals("")){
					tStr = tBr.readLine();
					super.readLine();
				}
				// Each decoded line read above is matched by one inherited readLine, so the byte
				// pointer moves past the same lines. For example, with "a\n\nb\n" the second call
				// skips the empty line, returns "b", and leaves the position at 5. At end of file
				// both reads return null and the position stays unchanged.
				super.readLine();
				// 每读一次记录一下位置, 行尾的字节也计入
				this.position = super.getFilePointer();
				tBr.close();
			} finally {
				tFis.close();
			}
		}else{
			// Without a usable charset, RandomAccessFile.readLine maps each byte directly to one
			// char.
			tStr = super.readLine();
		}
		return tStr;
	}

	public void seek(long pos) throws IOException {
		super.seek(pos);
		// Recording the offset here makes the next charset-based read start from the position that
		// was sought.
		this.position = pos;
	}
}
