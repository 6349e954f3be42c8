/*
 * Binds each stored key to a list row that shows its current six-digit time-based passcode and a
 * countdown indicator. convert normalises the secret, then getCurrentCode turns the clock time
 * into a 30-second counter, computePin hands that counter to PasscodeGenerator, and
 * getSigningOracle supplies an HMAC-SHA1 signer over the Base32-decoded secret. The shared mPhase,
 * set through setPhase, colours every row the same way and is read only when a row is bound, so
 * rows must be rebound after setPhase for a new phase to show.
 */
package com.draderix.view.module.authenticator.adapter;

import android.graphics.Color;
import android.util.Log;

import com.draderix.view.R;
import com.draderix.view.model.dao.KeyData;
import com.draderix.view.module.authenticator.google.Base32String;
import com.draderix.view.module.authenticator.google.CountdownIndicator;
import com.draderix.view.module.authenticator.google.PasscodeGenerator;
import com.draderix.view.module.authenticator.google.SystemWallClock;
import com.draderix.view.module.authenticator.google.TotpClock;
import com.draderix.view.module.authenticator.google.TotpCounter;
import com.draderix.view.module.authenticator.google.Utilities;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AuthenticatorListAdapter extends BaseQuickAdapter<KeyData, BaseViewHolder> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG="AuthenticatorListAdapte";
    /**
     * Countdown position read by each convert call; values below 0.25 switch the row to the second
     * colour and background set.
     */
    private double mPhase;
    public AuthenticatorListAdapter(int layoutResId, List<KeyData> data) {
        super(layoutResId, data);
    }

    public void setPhase(double phase) {
        mPhase=phase;
    }

    @Override
    public void convert(BaseViewHolder helper, KeyData item) {
        // When a hot patch registered in changeQuickRedirect handles this call, its code runs
        // instead and this body is skipped; the same check heads each method below.
        if(PatchProxy.proxy(new Object[]{helper,item},this,changeQuickRedirect,false,592,new Class[]{BaseViewHolder.class,KeyData.class},Void.TYPE).isSupported)return;
        // Base32 has no '0' or '1', so map the look-alike digits to letters
        String key=item.getSecretValue().replace('1','I').replace('0','O');
        String pincode="null";
        try{
           // A one-character secret skips generation and keeps the literal text "null".
           if(key.length()==1){
               pincode="null";
           }else{
               pincode=getCurrentCode(key);
           }
        }catch (Exception e){
            e.printStackTrace();
            pincode=null;
        }
        if(key.length()==1){
            helper.setText(R.id.a8l,pincode);
        }else{
            helper.setText(R.id.a8l,Utilities.getStyledPincode(pincode)==null?"null": Utilities.getStyledPincode(pincode));
        }
        helper.setText(R.id.a8k,item.getSecretKey());
        helper.setChecked(R.id.pr,item.getIsStorage()==1);
        CountdownIndicator countdownIndicator=(CountdownIndicator) helper.getView(R.id.nb);
        int color= Color.parseColor("#5673FF");
        int colorRe=Color.parseColor("#F38484");
        // A phase of 0.2 makes isReal true, so the indicator, text a3v and background of pr use
        // #F38484 and drawable nu; a phase of 0.5 gives #5673FF and js.
        boolean isReal= mPhase < 0.25;
        countdownIndicator.setIndicatorColor(isReal?colorRe:color);
        countdownIndicator.setPhase(mPhase);
        helper.setTextColor(R.id.a3v,isReal?colorRe:color);
        helper.setBackgroundRes(R.id.pr,isReal?R.drawable.nu:R.drawable.js);
        // Registers child fm so the adapter's child-click listener receives taps on it.
        helper.addOnClickListener(R.id.fm);
    }

    private String getCurrentCode(String key) throws GeneralSecurityException {
        PatchProxyResult result=PatchProxy.proxy(new Object[]{key},this,changeQuickRedirect,false,594,new Class[]{String.class},String.class);
        if(result.isSupported)return (String) result.result;
        byte[] challenged=null;
        // The current time in seconds, read from TotpClock over the system wall clock, is mapped
        // by TotpCounter to the index of its 30-second step; no challenge is sent.
        long value=new TotpCounter(30L).getValueAtTime
                (Utilities.millisToSeconds(new TotpClock(mContext,new SystemWallClock()).nowMillis()));
        return computePin(key,value,challenged);
    }



    private String computePin(String secret, long counter, byte[] challenge) throws GeneralSecurityException {
        PatchProxyResult result=PatchProxy.proxy(new Object[]{secret,new Long(counter),challenge},this,changeQuickRedirect,false,593,new Class[]{String.class,long.class,byte[].class},String.class);
        if(result.isSupported)return (String) result.result;
        // Six is the number of digits the generator produces for this counter value.
        return new PasscodeGenerator(getSigningOracle(secret),6).generateResponseCode(counter);
    }

    private PasscodeGenerator.Signer getSigningOracle(String seed) {
        PatchProxyResult result=PatchProxy.proxy(new Object[]{seed},this,changeQuickRedirect,false,595,new Class[]{String.class},PasscodeGenerator.Signer.class);
        if(result.isSupported)return (PasscodeGenerator.Signer) result.result;
        try{
            // A failure in decoding, in finding HMAC-SHA1 or in setting up the key is caught
            // below, logged, and makes this method return null.
            byte[] keyBlob=decodeKey(seed);
            Mac mac=Mac.getInstance("HMACSHA1");
            mac.init(new SecretKeySpec(keyBlob,""));
            return new PasscodeGenerator.Signer() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public byte[] sign(byte[] data) {
                    PatchProxyResult signResult=PatchProxy.proxy(new Object[]{data},this,changeQuickRedirect,false,597,new Class[]{byte[].class},byte[].class);
                    if(signResult.isSupported)return (byte[]) signResult.result;
                    // Signs with the Mac initialised once above, so every call on this signer
                    // reuses the same key.
                    return mac.doFinal(data);
                }
            };
        }catch (Base32String.DecodingException |NoSuchAlgorithmException|InvalidKeyException |IllegalArgumentException e){
            Log.d(TAG, "getSigningOracle: invalid secret");
        }
        return null;
    }
    private byte[] decodeKey(String decodedKey) throws Base32String.DecodingException {
        PatchProxyResult result=PatchProxy.proxy(new Object[]{decodedKey},this,changeQuickRedirect,false,596,new Class[]{String.class},byte[].class);
        if(result.isSupported)return (byte[]) result.result;
        return Base32String.decode(decodedKey);
    }
}
