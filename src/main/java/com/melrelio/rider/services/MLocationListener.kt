package com.melrelio.rider.services

/**
 * The listener MLocationService.bindListener keeps. Nothing calls into it, so it declares no
 * members.
 */
interface MLocationListener
