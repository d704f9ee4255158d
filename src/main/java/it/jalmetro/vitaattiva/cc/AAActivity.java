/*
 * Empty FragmentActivity subclass; it inherits all behaviour from the support library.
 */
package it.jalmetro.vitaattiva.cc;

import android.support.v4.app.FragmentActivity;

public class AAActivity extends FragmentActivity
{
}
