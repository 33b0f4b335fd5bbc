// Replacement for the com.android.codec helper: ParamEncoder.encode encodes a request value the
// same way as com.android.util.DES3 (triple DES, Base64), as the screens that send the same request
// through either class expect.
package com.android.codec;

import com.android.util.DES3;

public class ParamEncoder {

	public String encode(String plainText) throws Exception {
		return new DES3().encrypt(plainText);
	}
}
