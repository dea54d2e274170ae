package com.sellara.iatia.fragments;

import androidx.fragment.app.Fragment;

public class MyAffirmationFragment extends Fragment {
}
