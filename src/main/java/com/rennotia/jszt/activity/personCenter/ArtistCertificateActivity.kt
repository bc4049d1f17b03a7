package com.rennotia.jszt.activity.personCenter

/**
 * 从业者认证: the practitioner certification form that the app's callers start. Same screen and
 * flow as ArtistCertificateActivityNoIDAuth, with two differences: the record request sends the
 * "mask" extra as dataMaskGroup, and the user refresh only replaces the stored user
 * (ArtistCertificateActivityGetUserInfoObserver), without noting permission changes.
 */
class ArtistCertificateActivity : ArtistCertificateActivityNoIDAuth() {

    /** "self" unless the caller passes another value (CertAuditActivity passes "" after a rejection). */
    override val mask: String
        get() = intent?.getStringExtra("mask") ?: "self"

    // 加载用户信息
    override fun getUserInfo() {
        userViewModel?.loadUserInfo()?.observe(this, ArtistCertificateActivityGetUserInfoObserver)
    }
}
