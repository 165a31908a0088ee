package com.tl.tlbandlib.module.core;

/**
 * Context of an SDK module, handed to the JavaScript bridges it creates.
 */
public class ModuleContext {
}
