package com.garsadex.jjk.entity;

/**
 * Implementado por entidades con sistema de poses.
 * La pose se guarda como String; poseStart es el tick en que se activó.
 */
public interface JjkPoseHolder {
    /**
     * Setting a pose is expected to also record the activation tick returned by getJjkPoseStart.
     */
    void setJjkPose(String name);
    String getJjkPose();
    int getJjkPoseStart();
}
