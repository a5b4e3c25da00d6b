package com.torrenix.doctor2.module.auth

/**
 * The IM login callback AppSession takes; the same one-method role as [OnSuccessListener].
 */
interface AuthCallback : OnSuccessListener
