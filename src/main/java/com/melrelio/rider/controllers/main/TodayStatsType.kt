/*
 * Holds the full generic type APIResponse<HomeDashBoardModel> so that Gson can parse the stats
 * reply.
 */
package com.melrelio.rider.controllers.main

import com.melrelio.rider.helpers.APIResponse
import com.melrelio.rider.models.HomeDashBoardModel
import com.google.gson.reflect.TypeToken

class TodayStatsType : TypeToken<APIResponse<HomeDashBoardModel>>()
