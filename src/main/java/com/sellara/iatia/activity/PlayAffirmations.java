package com.sellara.iatia.activity;

import androidx.appcompat.app.AppCompatActivity;

public class PlayAffirmations extends AppCompatActivity {
}
