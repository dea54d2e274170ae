package com.sellara.iatia.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.sellara.iatia.util.Constants;

import java.util.Arrays;
import java.util.List;

public class GoPremium extends AppCompatActivity {

    /**
     * The store's subscription products: index 0 monthly, 1 yearly.
     */
    public static List<String> subscriptionID = Arrays.asList(Constants.BASIC_SKU, Constants.PREMIUM_SKU);
}
