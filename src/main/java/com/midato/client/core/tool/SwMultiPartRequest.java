package com.midato.client.core.tool;

import com.android.volley.AuthFailureError;
import com.midato.client.core.ui.SwRequestListen;

import java.io.ByteArrayOutputStream;

/**
 * multipart/form-data POST to BaseConfig.url + url: a "token" part first, then the entity's parts.
 * The reply is handled exactly as SwRequest handles it. (The static application is SwRequest's.)
 */
public class SwMultiPartRequest extends SwRequest {

    private MultipartEntity mMultiPartEntity = new MultipartEntity();

    public SwMultiPartRequest(String url, SwRequestListen listen) {
        super(url, listen);
    }

    public void setmMultiPartEntity(MultipartEntity mMultiPartEntity) {
        this.mMultiPartEntity = mMultiPartEntity;
    }

    @Override
    public String getBodyContentType() {
        return mMultiPartEntity.getContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        mMultiPartEntity.writeStringPart(out, "token", application.getToken());
        mMultiPartEntity.writeTo(out);
        return out.toByteArray();
    }
}
