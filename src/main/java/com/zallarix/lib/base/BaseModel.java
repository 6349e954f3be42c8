/*
 * Serializable base for adapter models, with a fixed serial version.
 */
package com.zallarix.lib.base;

import java.io.Serializable;

/**
 * 类描述：数据model的基类
 *
 */

public class BaseModel implements Serializable {

    private static final long serialVersionUID = -2746539997800472931L;

}
