package com.ixtavio.mobad.model.data;

public class MaterialFileData {
}
