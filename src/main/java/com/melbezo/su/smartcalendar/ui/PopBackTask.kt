/*
 * Runs on the Timer's own thread after the save delay. If the fragment is still attached, it posts
 * the back-stack pop to the UI thread, where navigation must run.
 */
package com.melbezo.su.smartcalendar.ui

import androidx.navigation.fragment.findNavController
import java.util.TimerTask

/**
 * AddNoteFragment保存笔记成功后延时执行的任务
 * 判断fragment是否还在当前的activity中，如果在，就切换到主线程完成pop操作
 */
class PopBackTask(val fragment: AddNoteFragment) : TimerTask() {
    private fun popBack(fragment: AddNoteFragment) {
        fragment.findNavController().popBackStack()
    }

    override fun run() {
        // 如果判断 fragment 依然在 activity 中
        if (fragment.isAdded) {
            // 那么就调度到主线程执行
            fragment.requireActivity().runOnUiThread {
                popBack(fragment)
            }
        }
    }
}
