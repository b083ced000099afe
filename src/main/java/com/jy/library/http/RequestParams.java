package com.jy.library.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：文本参数按加入顺序保存（同名可多个），文件参数用于 multipart 上传。
 */
public class RequestParams {

	private static final String CHARSET = "UTF-8";

	/** 每项为 {key, value} */
	private final List<String[]> textParams = new ArrayList<String[]>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public RequestParams() {
	}

	/** 追加一个文本参数（key 或 value 为 null 时忽略），返回自身以便连写 */
	public RequestParams add(String key, String value) {
		if (key != null && value != null) {
			textParams.add(new String[] { key, value });
		}
		return this;
	}

	/** 设置一个文本参数，替换同名的旧值（value 为 null 时只删除旧值） */
	public void put(String key, String value) {
		if (key == null) {
			return;
		}
		remove(key);
		add(key, value);
	}

	/** 加入一个要上传的文件，请求因此以 multipart/form-data 发送；文件不存在时抛 FileNotFoundException */
	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.isFile()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		fileParams.put(key, file);
	}

	/** 删除 key 的全部文本值和文件 */
	public void remove(String key) {
		Iterator<String[]> it = textParams.iterator();
		while (it.hasNext()) {
			if (it.next()[0].equals(key)) {
				it.remove();
			}
		}
		fileParams.remove(key);
	}

	/** 是否含有文件参数（即需 multipart 发送） */
	public boolean hasFiles() {
		return !fileParams.isEmpty();
	}

	/** 文本参数的 UTF-8 url 编码形式，如 "a=1&b=%E4%B8%AD" */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] kv : textParams) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(kv[0], CHARSET)).append('=')
						.append(URLEncoder.encode(kv[1], CHARSET));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** 同 getParamString() */
	@Override
	public String toString() {
		return getParamString();
	}

	/** 把全部参数按 multipart/form-data 格式写入 out，boundary 为分隔串（不含前导 "--"） */
	public void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (String[] kv : textParams) {
			writeAscii(out, "--" + boundary + "\r\n");
			out.write(("Content-Disposition: form-data; name=\"" + kv[0] + "\"\r\n").getBytes(CHARSET));
			writeAscii(out, "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
			out.write(kv[1].getBytes(CHARSET));
			writeAscii(out, "\r\n");
		}
		byte[] buf = new byte[8192];
		for (Map.Entry<String, File> e : fileParams.entrySet()) {
			File file = e.getValue();
			writeAscii(out, "--" + boundary + "\r\n");
			out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
					+ file.getName() + "\"\r\n").getBytes(CHARSET));
			writeAscii(out, "Content-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			writeAscii(out, "\r\n");
		}
		writeAscii(out, "--" + boundary + "--\r\n");
	}

	private static void writeAscii(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("US-ASCII"));
	}
}
