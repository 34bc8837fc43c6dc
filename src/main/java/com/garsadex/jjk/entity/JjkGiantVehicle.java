package com.garsadex.jjk.entity;

/** Marca una entidad como vehículo "gigante" para la cámara detrás del piloto. */
public interface JjkGiantVehicle {
    /** Multiplicador de distancia de la cámara. */
    float cameraDistanceScale();

    /** Huesos Geo a ocultar cuando hay piloto. */
    String[] pilotHiddenBones();
}
