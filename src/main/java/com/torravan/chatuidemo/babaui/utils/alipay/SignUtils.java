/*
 * Signs a content string with an RSA private key supplied as Base64 PKCS8 text. It uses
 * SHA1WithRSA over the UTF-8 bytes and returns the signature as single-line Base64.
 */
package com.torravan.chatuidemo.babaui.utils.alipay;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单信息 RSA 签名（SHA1WithRSA，私钥为 PKCS8 格式的 Base64 字符串，签名结果 Base64）
 */
public class SignUtils {
	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * 私钥无效时签不出名，返回空字符串（调用方还要对结果做 URL 编码，不能返回 null），支付宝会拒绝该订单
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// NO_WRAP keeps the Base64 text free of line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e("SignUtils", "sign failed: " + e);
		}
		return "";
	}
}
