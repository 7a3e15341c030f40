/*
 * Reuses the phone number login fragment unchanged under another class name.
 */
package com.u17.comic.phone.fragments;

import com.u17.comic.phone.fragments.login.LoginForPhoneNumberFragment;

public class ExpandLoginForPhoneNumberFragment extends LoginForPhoneNumberFragment {
}
