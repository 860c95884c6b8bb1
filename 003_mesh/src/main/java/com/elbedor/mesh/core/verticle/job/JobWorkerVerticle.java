/*
 * Declares no methods; JobWorkerVerticleImpl implements it alongside Vert.x's AbstractVerticle.
 */
package com.elbedor.mesh.core.verticle.job;

public interface JobWorkerVerticle {
}
