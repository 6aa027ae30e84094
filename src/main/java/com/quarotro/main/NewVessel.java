package com.quarotro.main;

public class NewVessel extends BaseActivity {
}
