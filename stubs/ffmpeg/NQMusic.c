/* Stand-in for the app's native library NQMusic (a build of ffmpeg that can't be had here).
 * FFmpegcmd.NQMusic(String... params): params[0] is a placeholder; the rest are ffmpeg's arguments,
 * run by Debian's ffmpeg. Returns ffmpeg's exit status. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/wait.h>

JNIEXPORT jint JNICALL Java_com_velvenor_musicvideomaker2018_FFmpegcmd_NQMusic(JNIEnv *env, jclass cls, jobjectArray params)
{
    jsize n = (*env)->GetArrayLength(env, params);
    char **argv = calloc(n + 1, sizeof(char *));
    argv[0] = "ffmpeg";
    for (jsize i = 1; i < n; i++) {
        jstring s = (*env)->GetObjectArrayElement(env, params, i);
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        argv[i] = strdup(c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
    int status = -1;
    pid_t pid = fork();
    if (pid == 0) {
        dup2(2, 1);
        execvp("ffmpeg", argv);
        _exit(127);
    }
    if (pid > 0) {
        waitpid(pid, &status, 0);
        status = WIFEXITED(status) ? WEXITSTATUS(status) : -1;
    }
    for (jsize i = 1; i < n; i++) free(argv[i]);
    free(argv);
    return status;
}
