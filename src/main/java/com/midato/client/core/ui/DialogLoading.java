package com.midato.client.core.ui;

/**
 * Only declared as a field type (BaseRequest.loadingDialog); nothing creates or calls it.
 */
public class DialogLoading {
}
