/*
 * Declares Et as an empty subclass of EtRes, adding no members.
 */
package com.garvetix.appmodule.data

import com.garvetix.appmodule.netty.stock.res.EtRes

class Et : EtRes()
