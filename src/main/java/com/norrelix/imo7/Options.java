package com.norrelix.imo7;

public class Options {
    // Set by ActivateKey.checkPremiumFile and by Billing once a premium purchase is seen.
    public static boolean mIsPremium = false;
}
