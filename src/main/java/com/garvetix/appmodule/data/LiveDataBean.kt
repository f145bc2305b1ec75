package com.garvetix.appmodule.data

data class LiveDataBean(
   var LiveInfo: LiveInfo,
   var LiveMsgs: MutableList<LiveMsg>,
   var SelectionLiveMsgs: List<LiveMsg>,
   var NoticeLiveMsgs: List<LiveMsg>,
   var PrivateLiveMsgs: List<LiveMsg>,
   var TeacherLiveMsgs: List<LiveMsg>,
   var UDate: String?,
   var VideoLst: VideoLst,
   var NextLiveInfo: LiveInfo,
   var TextLiveInfo: TextLiveInfo?,
   var TopMsg: TopMsg?,
   var LivePlan: List<LivePlan>

) {
   fun addStart(position: Int, msgType: String, it: List<LiveMsg>) {
      // Position 0 picks the list by msgType "5" or "20" and ignores any other type; every
      // position besides 0 and 1, negatives included, replaces NoticeLiveMsgs.
      if (position == 0) {
         if (msgType.equals("5")) {
            // The list is stored as given and later appended to by addLiveMsgItem, so it must
            // support add.
            LiveMsgs = it as MutableList<LiveMsg>
         } else if (msgType.equals("20")) {
            TeacherLiveMsgs = it

         }
      } else if (position == 1) {
         SelectionLiveMsgs = it
      } else {
         NoticeLiveMsgs = it
      }

   }



   fun addLiveMsgItem(listItem: LiveMsg?) {
      if (LiveMsgs == null) {
         LiveMsgs = mutableListOf()
      }
      listItem?.let {
         LiveMsgs.add(it)
      }

   }

   fun upDataOneList(type: Int, liveMsg: List<LiveMsgData>) {
      var list: List<LiveMsg> = mutableListOf()
      if (type == 5) {
         list = LiveMsgs ?: mutableListOf()
      } else {
         list = TeacherLiveMsgs ?: mutableListOf()
      }
   }


   /**
    * Returns -1 when listItem.valid is not 0 or 1.
    */
   private fun getDataItemIndex(listItem: LiveMsg, list: List<LiveMsg>): Int {
      list.forEachIndexed { index, liveMsg ->
         if (listItem.ID.toInt()
               .equals(liveMsg.ID) && (listItem.valid == 0 || listItem.valid == 1)
         ) {
            return index
         }
      }
      return -1;
   }


}
