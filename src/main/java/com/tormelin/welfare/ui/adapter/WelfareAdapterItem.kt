/*
 * Holds one entry of the welfare list: its position plus whichever payload applies, such as a
 * sign-in section, a task with its module, nested children or banners.
 */
package com.tormelin.welfare.ui.adapter

import com.tormelin.welfare.data.BannerDto
import com.tormelin.welfare.data.TaskVo
import com.tormelin.welfare.data.WelfareModuleVo
import com.tormelin.welfare.ui.adapter.sign.WelfareSignDto

class WelfareAdapterItem {

    var position: Int = 0

    var taskKey: Int? = -1

    var signDto: WelfareSignDto? = null

    var module: WelfareModuleVo? = null

    var task: TaskVo? = null

    var children: List<WelfareAdapterItem>? = null

    var banners: List<BannerDto>? = null

    constructor()

    constructor(
        position: Int,
        taskVo: TaskVo,
        moduleVo: WelfareModuleVo
    ) {
        // The task's hashCode becomes the key, while the no-arg constructor leaves it at -1.
        this.taskKey = taskVo.hashCode();
        this.position = position
        this.task = taskVo
        this.module = moduleVo
    }
}
