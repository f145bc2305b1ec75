/*
 * Empty deprecated list fragment of strings adding no behaviour.
 */
package com.garvetix.tougu.ui.setting.reward

import com.garvetix.applibs.vo.ListFragment

@Deprecated(message = "H5实现")
class RewardRecordFragment : ListFragment<String>() {

}
