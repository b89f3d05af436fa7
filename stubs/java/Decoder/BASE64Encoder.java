package Decoder;

// Stand-in for the BASE64Encoder library class; hands on to java.util.Base64.

import java.util.Base64;

public class BASE64Encoder {
	public String encode(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}
}
