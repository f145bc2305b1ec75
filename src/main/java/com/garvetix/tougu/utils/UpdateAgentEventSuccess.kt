package com.garvetix.tougu.utils

import com.garvetix.appmodule.greendao.bean.StatisticData
import com.garvetix.appmodule.greendao.StatisticDataDao
import com.garvetix.appmodule.greendao.manager.DaoManager
import com.garvetix.tougu.ui.main.MainViewModel

internal class UpdateAgentEventSuccess(
    private val uploadList: List<StatisticData>,
    private val viewModel: MainViewModel
) : ((Any?) -> Unit) {
    /**
     * uploadList holds the rows the request was built from, so the written-back records are exactly
     * those sent.
     */
    override fun invoke(data: Any?) {
        DaoManager.getInstance().statisticDataDao.updateInTx(uploadList)
        // Drop uploaded records older than seven days
        DaoManager.getInstance().statisticDataDao.queryBuilder().where(
            StatisticDataDao.Properties.Update.eq(1),
            StatisticDataDao.Properties.Ts.lt(System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000)
        ).buildDelete().executeDeleteWithoutDetachingEntities()
        // Runs only after a successful upload and cleanup.
        AppHelper.updateAgentEvent(viewModel)
    }
}
