/*
 * Holds one live-session payload parsed by Gson: session info, several message lists, video and
 * plan data. addStart swaps in a whole list chosen by position and type, while addLiveMsgItem
 * appends single messages to liveMsgs, so an append after addStart(0, "5", msgs) lands in that
 * same msgs object.
 */
package com.garvetix.appmodule.data

import com.google.gson.annotations.SerializedName

data class LiveDataBean(
   @SerializedName("LiveInfo") var liveInfo: LiveInfo,
   @SerializedName("LiveMsgs") var liveMsgs: MutableList<LiveMsg>,
   @SerializedName("SelectionLiveMsgs") var selectionLiveMsgs: List<LiveMsg>,
   @SerializedName("NoticeLiveMsgs") var noticeLiveMsgs: List<LiveMsg>,
   @SerializedName("PrivateLiveMsgs") var privateLiveMsgs: List<LiveMsg>,
   var TeacherLiveMsgs: List<LiveMsg>,
   @SerializedName("UDate") var uDate: String?,
   @SerializedName("VideoLst") var videoLst: VideoLst,
   var NextLiveInfo: LiveInfo,
   @SerializedName("TextLiveInfo") var textLiveInfo: TextLiveInfo?,
   var TopMsg: TopMsg?,
   var LivePlan: List<LivePlan>

) {
   fun addStart(position: Int, msgType: String, msgs: List<LiveMsg>) {
      // Position 0 picks the list by msgType "5" or "20" and ignores any other type; every
      // position besides 0 and 1, negatives included, replaces noticeLiveMsgs.
      if (position == 0) {
         if (msgType.equals("5")) {
            liveMsgs = msgs as MutableList<LiveMsg>
         } else if (msgType.equals("20")) {
            TeacherLiveMsgs = msgs

         }
      } else if (position == 1) {
         selectionLiveMsgs = msgs
      } else {
         noticeLiveMsgs = msgs
      }

   }



   fun addLiveMsgItem(listItem: LiveMsg?) {
      // Gson can leave non-null-typed fields null when the JSON lacks the key, so this guard
      // creates an empty list before appending.
      if (liveMsgs == null) {
         liveMsgs = mutableListOf()
      }
      // A null item is ignored rather than added.
      listItem?.let {
         liveMsgs.add(it)
      }

   }

   fun upDataOneList(type: Int, liveMsg: List<LiveMsgData>) {
      var list: List<LiveMsg> = mutableListOf()
      if (type == 5) {
         list = liveMsgs ?: mutableListOf()
      } else {
         list = TeacherLiveMsgs ?: mutableListOf()
      }
   }


   /**
    * Returns -1 when listItem.Valid is not 0 or 1.
    */
   private fun getDataItemIndex(listItem: LiveMsg, list: List<LiveMsg>): Int {
      // Returns the first matching position: for ids [a, b, a] and an item with id a and Valid 1,
      // the result is 0.
      list.forEachIndexed { index, liveMsg ->
         if (listItem.id
               .equals(liveMsg.id) && (listItem.Valid == 0 || listItem.Valid == 1)
         ) {
            return index
         }
      }
      return -1;
   }


}
