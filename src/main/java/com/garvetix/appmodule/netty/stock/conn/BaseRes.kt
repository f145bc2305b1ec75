/*
 * Empty open base class that the response models extend.
 */
package com.garvetix.appmodule.netty.stock.conn

open class BaseRes {


}
