package it.dmd.rcd.connection;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class DMDStringEncoder implements CryptoSocket.StringEncoder {
    private byte[] cryptoKey;
    
    public DMDStringEncoder() throws UnsupportedEncodingException{
        cryptoKey = "kYBZDmf8LGdXQqcrEno2wO61zgveV7SxyWK3IPRu9UsFbtNMJ5iH4TpA0ahjlC".getBytes("UTF-8");
    }
    
    protected String encode64(String s) throws UnsupportedEncodingException{
        return encode64(s.getBytes("UTF-8"));
    }
    
    protected String encode64(byte[] s){
        return Base64.encodeToString(s, Base64.DEFAULT).replace("\r", "").replace("\n", "");
    }
    
    protected byte[] decode64(String s) throws UnsupportedEncodingException{
        return Base64.decode(s.getBytes("UTF-8"), Base64.DEFAULT);
    }
    
    protected byte[] encodeXor(byte[] s){
        
        byte[] out = new byte[s.length];
        
        for (int i = 0; i < s.length; i++){
            out[i] = (byte) (s[i] ^ cryptoKey[i % cryptoKey.length]);
        }
        
        return out;
    }
    
    protected byte[] encodeXor(String s) throws UnsupportedEncodingException{
        return encodeXor(s.getBytes("UTF-8"));
    }
    
    
    @Override
    public String encode(String s) throws UnsupportedEncodingException {
        return encode64(encodeXor(s));
    }

    @Override
    public String decode(String s) throws UnsupportedEncodingException {
        return new String(encodeXor(decode64(s)), "UTF-8");
    }
    
}
