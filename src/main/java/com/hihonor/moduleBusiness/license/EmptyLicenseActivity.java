/*
 * An activity with no behaviour of its own beyond AppCompatActivity.
 */
package com.hihonor.moduleBusiness.license;

import androidx.appcompat.app.AppCompatActivity;

public class EmptyLicenseActivity extends AppCompatActivity {
    public EmptyLicenseActivity() {
    }
}
