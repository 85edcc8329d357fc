package com.telnono.itv.halo

/**
* Class wrapper to retrieve classes in a safe way
*/
class ClassWrapper<T>(val typeParameterClass: Class<T>)
