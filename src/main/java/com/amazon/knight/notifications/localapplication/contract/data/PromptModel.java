/*
 * Plain data holder whose Lombok-generated accessors carry a prompt's TTS URL and its SSML text.
 */
package com.amazon.knight.notifications.localapplication.contract.data;

import lombok.Data;

@Data
public class PromptModel {

    private String ttsUrl;
    private String ssml;

}
