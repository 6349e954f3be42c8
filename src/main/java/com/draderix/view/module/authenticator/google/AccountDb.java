/*
 * Builds an HMAC-SHA1 signer for PasscodeGenerator from a Base32 secret, using static methods
 * only. getSigningOracle decodes the seed through decodeKey, initialises a Mac with the decoded
 * bytes and wraps its doFinal in a Signer; any decoding, algorithm or key error is swallowed and
 * null is returned, with nothing logged.
 */
package com.draderix.view.module.authenticator.google;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AccountDb {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static PasscodeGenerator.Signer getSigningOracle(String seed) {
        // Static hot-patch hook: it passes null as the target and true to mark a static method,
        // and a patch result replaces the body.
        PatchProxyResult result=PatchProxy.proxy(new Object[]{seed},null,changeQuickRedirect,true,598,new Class[]{String.class},PasscodeGenerator.Signer.class);
        if(result.isSupported)return (PasscodeGenerator.Signer) result.result;
        try{
            byte[] keyBlob=decodeKey(seed);
            Mac mac=Mac.getInstance("HMACSHA1");
            mac.init(new SecretKeySpec(keyBlob,""));
            return new PasscodeGenerator.Signer() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public byte[] sign(byte[] data) {
                    PatchProxyResult signResult=PatchProxy.proxy(new Object[]{data},this,changeQuickRedirect,false,600,new Class[]{byte[].class},byte[].class);
                    if(signResult.isSupported)return (byte[]) signResult.result;
                    return mac.doFinal(data);
                }
            };
        }catch (Base32String.DecodingException |NoSuchAlgorithmException|InvalidKeyException |IllegalArgumentException e){
        }
        // Reached only after one of the caught exceptions, so callers get null instead of an
        // exception.
        return null;
    }
    private static byte[] decodeKey(String decodedKey) throws Base32String.DecodingException {
        PatchProxyResult result=PatchProxy.proxy(new Object[]{decodedKey},null,changeQuickRedirect,true,599,new Class[]{String.class},byte[].class);
        if(result.isSupported)return (byte[]) result.result;
        return Base32String.decode(decodedKey);
    }
}
