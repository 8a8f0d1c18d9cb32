package ru.ralvitor.rtpcscapi;

/** Binder of RalvitorService: a socket connected to its PC/SC server. */
interface RtPcscApi {
    ParcelFileDescriptor makeConnectedSocket();
}
