/*
 * An activity that declares only a private path string and adds no methods.
 */
package com.jalvono.androiddgs.activity;

import android.support.v7.app.AppCompatActivity;

public class YozoOfficeActivity extends AppCompatActivity {

	private String path;
}
