/*
 * Reuses PublicityRes unchanged as an app data type, adding no members.
 */
package com.garvetix.appmodule.data

import com.garvetix.appmodule.netty.stock.res.PublicityRes

class Publicity : PublicityRes()
