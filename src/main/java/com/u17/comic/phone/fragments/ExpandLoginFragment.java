/*
 * Reuses the login fragment unchanged, adding no fields or methods here.
 */
package com.u17.comic.phone.fragments;

import com.u17.comic.phone.fragments.login.LoginFragment;

public class ExpandLoginFragment extends LoginFragment {
}
