/*
 * An empty Serializable base type, so that subclasses can be serialized as one kind.
 */
package com.midato.client.core;

import java.io.Serializable;

public class BaseEntity  implements Serializable {
}
