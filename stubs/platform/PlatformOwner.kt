// Stand-in for Compose UI's internal Owner interface (ViewInteropAction case 10 only casts to it).
package platform

interface PlatformOwner
